// Stand-in for GPUImage's tone-curve filter (a GL renderer, not rebuilt):
// reads the control points of a Photoshop .acv curve file, draws nothing.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GPUImageToneCurveFilter extends GPUImageFilter {

    /** Control points (0..1) of the composite, red, green and blue curves, in file order. */
    public List<PointF[]> curves = new ArrayList<>();

    /**
     * Reads an .acv file: int16 version, int16 curve count, then per curve an int16 point count
     * and (output, input) int16 pairs of 0..255, all big-endian.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        List<PointF[]> read = new ArrayList<>();
        try {
            DataInputStream in = new DataInputStream(input);
            in.readShort();
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                PointF[] points = new PointF[in.readShort()];
                for (int j = 0; j < points.length; j++) {
                    float y = in.readShort() / 255f;
                    float x = in.readShort() / 255f;
                    points[j] = new PointF(x, y);
                }
                read.add(points);
            }
            input.close();
            curves = read;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
