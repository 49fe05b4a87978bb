/*
 * Computes and draws a polygon around a centre point with Graphics2D, and supports placing
 * pentagons edge to edge. drawNKaku builds vertex arrays through setT, turns them by the angle
 * rotationShape stored if it is non-zero, keeps them in the x and y fields and draws the outline.
 * drawPentagon and drawStar reuse those stored vertices. The getNext methods reflect the centre or
 * all vertices through the midpoint of an edge, and calcNextPentagonExistsPoint picks a vertex
 * index from where a moved point lies. Every method reads the shared centre, radius, angle and
 * vertex fields, so drawNKaku or setXList/setYList must run before the queries and drawPentagon.
 */
package jp.co.renrinia.zodia.chart.basic.util;

import java.awt.Color;
import java.awt.Graphics2D;

/** cx0、cy0を中心が多角形を描く。必要に応じて回転する。
 * n角形の形を描き、星形ができる。
 */
public class DrawPolygon {

    private int[] x = new int[5], y = new int[5]; //描きたい多角形の座標
    private int cnt, cx0, cy0;
    /**
     * rot is in degrees and persists across drawNKaku calls; w1 is the vertex radius, w2 an
     * alternate radius for odd vertices used only when non-zero, and rad is the angle step in
     * degrees.
     */
    private double rot, w1, w2, rad;
    private Color cor;
    private Graphics2D g2;

    public DrawPolygon() {
        this.cnt = 10;
        this.cx0 = this.cy0 = 0;
        this.rot = 0;
        this.w1 = 1;
        this.w2 = 0;
        this.cor = new Color(255, 255, 255);

    }

    public void drawNKaku(Graphics2D g2, int cnt, int cx0, int cy0) {
        // Fresh arrays sized cnt replace the fields only after rotation, so the stored vertices
        // match the last drawn shape.
        int[] x = new int[cnt];
        int[] y = new int[cnt];

        this.g2 = g2;
        this.cnt = cnt;
        // Example: cnt 5 gives a 72-degree step between vertices.
        this.rad = 360.0 / cnt;
        this.cx0 = cx0;
        this.cy0 = cy0;
        // Resetting w2 to 0 puts every vertex on radius w1, giving a regular polygon.
        this.w2 = 0;

        setT(x, y);
        if (this.rot != 0) {
            for (int i = 0; i < this.cnt; i++) {
                rotate(i, x, y);
            }

        }
        this.x = x;
        this.y = y;

        viewNKaku();
    }

    /**
     * Stores the direction from (p1x, p1y) to (p2x, p2y) in degrees plus 18; note the x, x, y, y
     * parameter order. It affects only later drawNKaku calls.
     */
    public void rotationShape(double p1x, double p2x, double p1y, double p2y) {
        // 回転角を作る
        rot = Math.atan2(p2y - p1y, p2x - p1x) * 180 / Math.PI + 18;
    }

    public int getNextCenterPointX(int point) {
        int np = 0;

        // Index 4 wraps to 0, so these edge methods assume five vertices.
        if (point == 4) {
            np = 0;
        } else {
            np = point + 1;
        }

        // Reflects the centre through the midpoint of edge point to np, as twice the midpoint
        // minus the centre. Example: vertex x values 95 and 58 with cx0 0 give 153.
        return x[point] + x[np] - cx0;
    }

    public int getNextCenterPointY(int point) {
        int np = 0;

        if (point == 4) {
            np = 0;
        } else {
            np = point + 1;
        }

        return y[point] + y[np] - cy0;
    }

    public int[] getNextPointX(int point) {
        int np = 0;

        if (point == 4) {
            np = 0;
        } else {
            np = point + 1;
        }

        int n = x[point] + x[np];
        int[] nx = new int[5];
        for (int i = 0; i < x.length; i++) {
            // Reflecting every vertex through the edge midpoint swaps vertex point and np, so the
            // copy shares that edge with the current shape.
            nx[i] = n - x[i];
        }
        return nx;
    }

    public int[] getNextPointY(int point) {
        int np = 0;

        if (point == 4) {
            np = 0;
        } else {
            np = point + 1;
        }

        int n = y[point] + y[np];
        int[] ny = new int[5];
        for (int i = 0; i < y.length; i++) {
            ny[i] = n - y[i];
        }
        return ny;
    }

    /**
     * Compares the slope from the centre to the moved point with the slopes of up to two vertices
     * in the same quadrant and returns an index from 0 to 4. If no vertex shares the quadrant,
     * both flags stay false and the last branch returns 4.
     */
    public int calcNextPentagonExistsPoint(double moveX, double moveY) {
        //移動後のいる象限を取得
        int nowQua = getQuadrant(moveX, moveY);
        //移動後の座標の直線の傾き
        double inc = (moveY - cy0) / (moveX - cx0);
        //影響範囲にある頂点を知りたい
        int cause = 0; //同じ象限にある頂点の数
        boolean pastVertex1 = false; //原点より上か下か
        int vertex1 = 0;
        int vertex2 = 0;
        boolean pastVertex2 = false;
        for (int i = 0; i < 5; i++) {
            if (getQuadrant(i) == nowQua && cause == 0) {
                cause++;
                //原点より上かチェック
                vertex1 = i;
                // The cast makes this a floating-point division, so a vertex straight above or
                // below the centre gives an infinite slope instead of throwing.
                if (inc >= (double) (y[i] - cy0) / (x[i] - cx0)) {
                    //原点より上ならtrue
                    pastVertex1 = true;
                }

            } else if (getQuadrant(i) == nowQua && cause == 1) {
                cause++;
                //原点より上かチェック
                vertex2 = i;
                if (inc >= (double) (y[i] - cy0) / (x[i] - cx0)) {
                    //原点より上ならtrue
                    pastVertex2 = true;
                }
                break;
            }
        }

        // With one matching vertex, a slope at or above vertex1's selects vertex1, otherwise the
        // vertex before it, with 0 wrapping to 4.
        if (cause == 1) { //同じ象限の頂点が1つだけなら
            if (pastVertex1) {
                //外す頂点
                return vertex1;
            } else if (vertex1 == 0) {
                //外す頂点
                return 4;
            } else {
                //外す頂点
                return vertex1 - 1;
            }
        } else {
            //外す頂点の指定
            if (vertex1 == 0 && vertex2 == 4) {
                //頂点0と頂点4が同じ象限にあるパターン
                if (!pastVertex1 && pastVertex2) {
                    //外す頂点
                    return 4;
                } else if (pastVertex1) {
                    //外す頂点
                    return vertex1;
                } else {
                    //外す頂点
                    return 3;
                }
            } else {
                //外す頂点
                if (!pastVertex1) {
                    if (vertex1 == 0) {
                        //外す頂点
                        return 4;
                    } else {
                        //外す頂点
                        return vertex1 - 1;
                    }
                } else if (pastVertex1 && !pastVertex2) {
                    //外す頂点
                    return vertex1;
                } else {
                    //外す頂点
                    return vertex2;
                }
            }
        }
    }

    /**
     * 頂点がいる象限を返す
     */
    private int getQuadrant(int index) {
        // Screen y grows downward, so quadrants 1 and 2 are on or above the centre; points on the
        // vertical line through the centre count as right, on the horizontal line as upper.
        return getQuadrant(x[index], y[index]);
    }

    /**
     * 与えられた点がいる象限を返す
     */
    private int getQuadrant(double moveX, double moveY) {
        //座標が原点に対してどの象限にあるかを調べる
        if (moveX - cx0 >= 0 && moveY - cy0 <= 0) {
            //第一象限
            return 1;
        } else if (moveX - cx0 < 0 && moveY - cy0 <= 0) {
            //第二象限
            return 2;
        } else if (moveX - cx0 < 0 && moveY - cy0 > 0) {
            //第三象限
            return 3;
        } else {
            //第四象限
            return 4;
        }
    }

    /**
     * Vertex 0 sits straight above the centre and later ones step clockwise on screen, since x
     * adds sin and y subtracts cos. Example: cnt 5, w1 100, centre (0,0) puts vertex 1 at (95,
     * -30), the int casts truncating 95.1 and 30.9.
     */
    private void setT(int[] xl, int[] yl) {
        for (int i = 0; i < cnt; i++) {
            if (i % 2 == 0 || w2 == 0) {
                xl[i] = cx0 + (int) (w1 * Math.sin(rad * i / 180 * Math.PI));
                yl[i] = cy0 - (int) (w1 * Math.cos(rad * i / 180 * Math.PI));
            } else {
                xl[i] = cx0 + (int) (w2 * Math.sin(rad * i / 180 * Math.PI));
                yl[i] = cy0 - (int) (w2 * Math.cos(rad * i / 180 * Math.PI));
            }
        }
    }

    /**
     * 星を描く
     */
    public void drawStar(Graphics2D g2) {
        // Joining each vertex to its two non-neighbours draws a pentagram; arrays of any other
        // length draw nothing.
        if (x.length == 5 && y.length == 5) {
            g2.drawLine(x[0], y[0], x[2], y[2]);
            g2.drawLine(x[0], y[0], x[3], y[3]);
            g2.drawLine(x[1], y[1], x[3], y[3]);
            g2.drawLine(x[1], y[1], x[4], y[4]);
            g2.drawLine(x[2], y[2], x[4], y[4]);
        }
    }

    /**
     * Draws the stored vertices without recomputing them, so x and y must already hold five
     * points, then overlays the star.
     */
    public void drawPentagon(Graphics2D g2) {
        cnt = 5;
        this.g2 = g2;
        viewNKaku();
        drawStar(g2);
    }

    private void viewNKaku() {

        // Relies on the g2 field, which only drawNKaku and drawPentagon set.
        g2.drawPolygon(this.x, this.y, this.cnt);
    }

    private void rotate(int i, int[] xl, int[] yl) {
        double x1 = xl[i] - cx0;
        double y1 = yl[i] - cy0;
        double rad = this.rot / 180 * Math.PI;

        // Rotates about the centre by rot degrees; each product is truncated to int before
        // summing, so results can be off by a pixel or two. With y downward, positive angles turn
        // clockwise on screen.
        xl[i] = (int) (x1 * Math.cos(rad)) - (int) (y1 * Math.sin(rad)) + cx0;
        yl[i] = (int) (x1 * Math.sin(rad)) + (int) (y1 * Math.cos(rad)) + cy0;


    }

    /**
     * Takes effect on the next drawNKaku call.
     */
    public void setLength(double length) {
        this.w1 = length;
    }

    public double getLength() {
        return this.w1;
    }

    public int getCx0() {
        return cx0;
    }

    public void setCx0(int cx0) {
        this.cx0 = cx0;
    }

    public int getCy0() {
        return cy0;
    }

    public int[] getXList() {
        // Returns the field's array itself, so caller changes alter the stored vertices.
        return x;
    }

    public void setXList(int[] x) {
        // The given array becomes the vertex list used by the queries and drawPentagon.
        this.x = x;
    }

    public int[] getYList() {
        return y;
    }

    public void setYList(int[] y) {
        this.y = y;
    }

    public void setCy0(int cy0) {
        this.cy0 = cy0;
    }
}
