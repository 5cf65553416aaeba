// Stand-in for Baidu Mobads' offer-wall PointsUpdateListener (stubs/): told of points earned.
package com.baidu.mobads.appoffers;

public interface PointsUpdateListener {
    void onPointsUpdateSuccess(int points);

    void onPointsUpdateFailed(String errorMsg);
}
