package jp.co.renrinia.zodia.chart.basic.data;

/**
 * データ詳細表示位置情報
 */
public class DataDetailPosition {
    /** 基準位置 */
    private final int standardPosition;
    /** 幅 */
    private final int width;
    /** 隣接するデータ詳細との空白幅 */
    private final int space;
    /** 左位置 */
    private final int left;
    /** 右位置 */
    private final int right;

    /**
     * Unused no-argument constructor; it only forwards all-zero positions to the main constructor.
     */
    private DataDetailPosition() {
        this(0, 0, 0, 0, 0);
    }

    /**
     * コンストラクタ
     *
     * @param standardPosition 基準位置
     * @param width 幅
     * @param space 隣接するデータ詳細との空白幅
     * @param left 左位置
     * @param right 右位置
     */
    public DataDetailPosition(int standardPosition, int width, int space, int left, int right) {
        this.standardPosition = standardPosition;
        this.width = width;
        this.space = space;
        this.left = left;
        this.right = right;
    }

    /**
     * Debug text only; the space value is not included in the output.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("基準位置:" + standardPosition);
        sb.append(" 幅:" + width);
        sb.append(" 左位置:" + left);
        sb.append(" 右位置:" + right);
        return sb.toString();
    }

    /**
     * 基準位置を返す。
     *
     * @return 基準位置
     */
    public int getStandardPosition() {
        return standardPosition;
    }

    /**
     * 幅を返す。
     *
     * @return 幅
     */
    public int getWidth() {
        return width;
    }

    /**
     * 隣接するデータ詳細との空白幅を返す。
     *
     * @return 隣接するデータ詳細との空白幅
     */
    public int getSpace() {
        return space;
    }

    /**
     * 左位置を返す。
     *
     * @return 左位置
     */
    public int getLeft() {
        return left;
    }

    /**
     * 右位置を返す。
     *
     * @return 右位置
     */
    public int getRight() {
        return right;
    }

}
