/*
 * Adds a target RGB colour to the fade counter, so the counter's current alpha becomes either a
 * translucent Color or an opaque blend over a background. The setters only store the target, and
 * each getColor or compositeColor call reads the alpha of the current frame.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Color;

public class AlphaColorFadeAnime extends FadeAnimeCounter {

    private int toR;
    private int toG;
    private int toB;
    
    public AlphaColorFadeAnime() {
        this(masterFrameData);
    }
    public AlphaColorFadeAnime(float[] anime) {
        super(anime);
    }
    public void setColor(Color c) {
        setColor(c.getRed(), c.getGreen(), c.getBlue());
    }
    
    public void setColor(int r, int g, int b) {
        toR = r;
        toG = g;
        toB = b;
    }
    
    // BGとBlendします
    public Color compositeColor(Color bg) {
        return compositeColor(toR, toG, toB, bg, getAlpha());
    }

    public Color getColor() {
        return getColor(getAlpha());
    }

    
    public Color getColor( float a ) {
        // Scales alpha from 0..1 to 0..255; 0.5 gives 127.
        return new Color(toR, toG, toB, (int)(255 * a));
    }

    static public Color compositeColor(Color src, Color bg, float alpha) {
        return compositeColor(src.getRed(), src.getGreen(), src.getBlue(), bg, alpha); 
    }
    /**
     * Integer linear blend with a weight out of 256. For alpha 0.5 the weight is 128, and a
     * background red of 0 with a source red of 200 gives 0 + 200*128/256 = 100. Alpha 1 yields the
     * source and alpha 0 the background; the result is always opaque.
     */
    static public Color compositeColor(int srcR, int srcG, int srcB, Color bg, float alpha) {
       
        int i = (int) (alpha * 256);

        int bgR = bg.getRed();
        int bgG = bg.getGreen();
        int bgB = bg.getBlue();
        
        int r = bgR + ((srcR - bgR) * i) / 256;
        int g = bgG + ((srcG - bgG) * i) / 256;
        int b = bgB + ((srcB - bgB) * i) / 256;
        
        return new Color(r, g, b);
    }
}
