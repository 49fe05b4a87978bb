/*
 * Steps through a table of alpha values, one per frame. start rewinds to frame 0 and turns
 * animation on, each processAnimation call advances one frame, and after the last frame the
 * counter rewinds and stops. getAlpha reads the current frame. The no-argument constructors copy
 * the static masterFrameData reference when they run, so a later setMasterFrameData affects only
 * counters built afterwards.
 */
package jp.co.renrinia.forex1.basic.swing;

/**
 * 背景が徐々に透明化する
 * エフェクト用クラス
 */
public class FadeAnimeCounter {

    static protected float[] masterFrameData = { 1.0f };
    
    static public void setMasterFrameData( float[] frames ) {
        FadeAnimeCounter.masterFrameData = frames;
    }
    
    // 現在のコマ番号
    private int count = 0;
    private boolean isAnimation = false;

    // フレームごとの透明度
    protected float[] frames;

    public FadeAnimeCounter() {
        this(masterFrameData);
    }

    public FadeAnimeCounter(float[] frames) {
        this.frames = frames;
    }

    public void blink() {
        start();
    }

    public void start() {
        count = 0;
        isAnimation = true;
    }

    public void reset() {
        count = 0;
        isAnimation = false;
    }

    public boolean isAnimation() {
        return isAnimation;
    }

    /**
     * Returns true on every call while animating, including the one that ends the animation. With
     * three frames, calls after start move to frame 1, then 2, then back to 0 and stop, each
     * returning true; the next call returns false.
     */
    public boolean processAnimation() {
        if (isAnimation) {
            if (count < frames.length - 1) {
                count++;
            } else {
                count = 0;
                isAnimation = false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty frames array throws ArrayIndexOutOfBoundsException here.
     */
    public float getAlpha() {
        return frames[count];
    }
}
