/*
 * Computes per-segment cubic coefficients for a short series of y values, for up to seven points.
 * getABCD fills four arrays with one entry per gap between neighbouring points, and the four
 * getters then read them. The method first takes three times the second differences into mList. It
 * then turns them into tempArray with fixed linear combinations over all seven slots. Finally it
 * derives b, c and d from tempArray and the y values. The arrays are replaced on each successful
 * call and are null before the first one.
 */
package com.eltavo.constellation.widget;

import java.util.List;

/**
 * @project Constellation
 */
public class YunshiViewUtils {

    /**
     * Coefficient arrays with size - 1 entries, one per segment from point i to i + 1. They are
     * reallocated on every accepted call, so references returned earlier by the getters keep the
     * old values.
     */
    private float aArray[];
    private float bArray[];
    private float cArray[];
    private float dArray[];

    /**
     * Seven fixed slots that cap the input at seven points. Slot 0 and slot 6 are never written by
     * the loop, so they are always zero.
     */
    private float [] mList = {0, 0, 0, 0, 0, 0, 0};
    /**
     * Holds the per-point values from which c, b and d are derived. It has the same length as
     * mList, so indexes i and i + 1 stay in range for every segment.
     */
    private float [] tempArray = new float[mList.length];

    public void getABCD(List<Float> mYValueList) {
        if (mYValueList == null) return;
        int size = mYValueList.size();
        // A null, empty or longer-than-seven list returns without touching the arrays, so the
        // getters still show the previous result, or null. A single point gives four zero-length
        // arrays.
        if (size == 0 || size > mList.length) return;

        aArray = new float[size - 1];
        bArray = new float[size - 1];
        cArray = new float[size - 1];
        dArray = new float[size - 1];
        // Clears the values left by an earlier, longer series, because the loop below writes only
        // slots 1 to size - 2.
        java.util.Arrays.fill(mList, 0);
        for (int i = 1; i < size - 1; i++) {
            // Three times the second difference at each interior point. Example: y = 1, 2, 4 gives
            // (4 - 2 - 2 + 1) * 3 = 3. Slots 0 and 6 stay zero, and slots past size - 2 are
            // zero for this call.
            mList[i] = (mYValueList.get(i + 1) - mYValueList.get(i) - mYValueList.get(i) + mYValueList.get(i - 1)) * 3;
        }
        tempArray[0]=mList[0];
        // These rows always combine all seven mList slots whatever the input size, so the zeroed
        // trailing slots take part as well.
        tempArray[1]=(float)(-209*mList[0]/780.0 + 209 * mList[1]/780.0 - 14*mList[2]/195.0 + mList[3]/52.0 - mList[4]/195.0 + mList[5]/780.0 - mList[6]/780.0);
        tempArray[2]=(float)(14*mList[0]/195.0 - 14*mList[1]/195.0 + 56*mList[2]/195.0 - mList[3]/13.0 + 4*mList[4]/195.0 - mList[5]/195.0 + mList[6]/195.0);
        tempArray[3]=(float)(mList[4] - 4*mList[5] + (-mList[0] + mList[1] - 4*mList[2] + 15*mList[3] - 56*mList[4] + 209*mList[5] - 209*mList[6])*(1/52.0) + 4*mList[6]);
        tempArray[4]=(float)(mList[5] - mList[6] + (mList[0] - mList[1] + 4*mList[2] - 15*mList[3] + 56*mList[4] - 209*mList[5] + 209*mList[6])*(1/195.0));
        tempArray[5]=(float)((-mList[0] + mList[1] - 4*mList[2] + 15*mList[3] - 56*mList[4] + 209*mList[5] - 209*mList[6])*(1/780.0));
        tempArray[6]=mList[6];

        //a
        for (int i = 0; i < size - 1; i++) {
            aArray[i] = mYValueList.get(i);
        }
        //b
        for (int i = 0; i < size - 1; i++) {
            // Example with y = 1, 2, 4: mList[1] = 3, so tempArray[1] = 209 * 3 / 780 ≈ 0.804 and
            // tempArray[0] = 0. That gives b[0] = 2 - 1 - (0 + 0.804) / 3 ≈ 0.732.
            bArray[i] = mYValueList.get(i + 1) - mYValueList.get(i) - (2 * tempArray[i] + tempArray[i + 1]) / 3f;
        }
        //d
        for (int i = 0; i < size - 1; i++) {
            // Same example: d[0] = (0.804 - 0) / 3 ≈ 0.268. Each d is a third of the change in
            // tempArray across the segment.
            dArray[i] = (tempArray[i + 1] - tempArray[i]) / 3f;
        }
        //c
        for (int i = 0; i < size - 1; i++) {
            cArray[i] = tempArray[i];
        }
    }


    /**
     * This getter and the three below return the internal array itself, not a copy, and return
     * null until getABCD has accepted a list.
     */
    public float[] getAarray() {
        return aArray;
    }

    public float[] getBarray() {
        return bArray;
    }

    public float[] getCarray() {
        return cArray;
    }

    public float[] getDarray() {
        return dArray;
    }

}
