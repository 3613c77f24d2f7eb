package com.dalvirix;

/**
 * Finger movements reported by the gesture overlay to the UI aggregator.
 */
public interface RayUiAggregatorFingerMoveInterface {
    void onFingerDown(float x, float y);

    void onSecondFingerDown(float x, float y);

    void onFingerUp(float x, float y);

    void onSecondFingerUp(float x, float y);

    void onFingerMove(float x, float y);
}
