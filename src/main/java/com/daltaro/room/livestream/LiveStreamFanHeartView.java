package com.daltaro.room.livestream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Renders the fan hearts animation.
 */
public class LiveStreamFanHeartView extends View {

    /**
     * addHearts may run off the UI thread because it uses postInvalidate. It shares the view's
     * monitor with onDraw, so hearts are never appended mid-iteration.
     */
    private final List<FloatingHeart> hearts = Collections.synchronizedList(new ArrayList<FloatingHeart>());
    final private int pointCount = 3;
    private long lastFrameTime = 0;
    private int maxVerticalDistance = 0;
    private Bitmap heartBitmap;
    private Paint paint;
    private Matrix matrix;
    private int baseX;
    private int heartSpacing;
    private int rightMargin = 0;
    private boolean initialized = false;
    private float scale = 0;

    public LiveStreamFanHeartView(Context context) {
        super(context);
    }

    public LiveStreamFanHeartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveStreamFanHeartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Resetting the frame time lets the next batch start without a huge first delta. Returning
        // without invalidating ends the 30 ms redraw loop.
        if (hearts.isEmpty()) {
            lastFrameTime = 0;
            return;
        }
        updatePositions();
        for (FloatingHeart heart : hearts) {
            drawHeart(heart.position, getRotation(heart), canvas);
        }
        postInvalidateDelayed(30L);
    }


    public void setHeartMaxVerticalDistance(int maxVerticalDistance) {
        this.maxVerticalDistance = maxVerticalDistance;
    }

    public void setFanHeartRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getHeartMaxVerticalDistance() {
        return maxVerticalDistance;
    }


    /**
     * Informs this view that it needs to render additional count of fan hearts.
     *
     * @param targetTop - vertical range over which the starting offsets of the new hearts are spread
     * @param count     - number of hearts to render
     */
    public synchronized void addHearts(int targetTop, int count) {
        if (count < 1) {
            return;
        }
        // Offsets are 0, interval, 2*interval and so on, using integer division. For example,
        // targetTop 300 and count 3 give offsets 0, 100 and 200.
        int verticalInterval = targetTop / count;
        int yPadding = -verticalInterval;
        for (int i = 0; i < count; ++i) {
            yPadding += verticalInterval;
            addHeart(yPadding);
        }
        postInvalidate();
    }

    private void addHeart(int yOffset) {
        if (!initialized) {
            initialize();
            // scale equals the rise velocity, maxVerticalDistance / 2000 px per ms. A start depth
            // of yOffset*scale therefore delays a heart by yOffset ms. maxVerticalDistance must be
            // set before the first heart, because scale is fixed until release.
            scale = (float) this.maxVerticalDistance / 2000.0f;
            initialized = true;
        }

        // This local shadows the field. It is the course sharpness 0..2, not a point count; paths
        // always have 3 points.
        int pointCount = (int) (Math.random() * this.pointCount);
        if (pointCount > this.pointCount - 1) {
            pointCount = 2;
        }
        List<Point> path = createPath(pointCount);
        float startY = ((float) yOffset) * -scale;
        Point position = new Point(path.get(0).x, (int) startY);
        hearts.add(new FloatingHeart(position, path, createRotations()));
    }

    /**
     * Destroy all internal resources used by heart rendering.
     */
    public void release() {
        if (heartBitmap != null) {
            heartBitmap.recycle();
            heartBitmap = null;
        }
        hearts.clear();
        initialized = false;
    }

    /**
     * Renders a heart with given position and rotation.
     *
     * @param position   - position of the heart to render
     * @param rotation   - rotation (angle) of the heart to render
     * @param heartCanvas - Canvas to draw hearts on
     */
    private void drawHeart(Point position, float rotation, Canvas heartCanvas) {
        // Hearts within half a bitmap of the bottom are skipped, including those still waiting at
        // negative y.
        if (position.y < heartBitmap.getHeight() / 2) {
            // avoid drawing completely transparent hearts
            return;
        }
        if (position.y < heartBitmap.getHeight()) {
            // when heart is close to disappearing make sure full heart is rendered but still invisible
            // helps avoid blinking / wrongly cropped hearts at the top of heart container
            position.y = heartBitmap.getHeight() + 1;
        }
        paint.setAlpha(getAlpha(position.y));
        // y counts upward from the bottom, so the screen y is maxVerticalDistance - y.
        matrix.setTranslate(position.x, maxVerticalDistance - position.y);

        heartCanvas.save();
        final float scale = getScale(position.y);

        final float canvasX = position.x + heartBitmap.getWidth() / 2;
        final float canvasY = maxVerticalDistance - position.y + heartBitmap.getHeight() / 2;

        heartCanvas.rotate(rotation, canvasX, canvasY);
        heartCanvas.scale(scale, scale, canvasX, canvasY);
        heartCanvas.drawBitmap(heartBitmap, matrix, paint);
        heartCanvas.restore();
    }

    /**
     * Update positions of all hearts based on time and velocity.
     */
    private void updatePositions() {
        // The first frame only records the time. Movement starts on the next frame.
        if (lastFrameTime == 0) {
            if (hearts.isEmpty()) {
                return;
            }
            lastFrameTime = System.currentTimeMillis();
            return;
        }
        // A heart crosses maxVerticalDistance in 2000 ms. For example, 1000 px gives 0.5 px/ms,
        // and a 30 ms frame moves it 15 px.
        float velocity = (float) maxVerticalDistance / 2000.0f;
        long intervalInMs = System.currentTimeMillis() - lastFrameTime;
        float yDelta = velocity * intervalInMs;
        // lastFrameTime is not advanced here, so sub-pixel time accumulates until a whole pixel of
        // movement is due.
        if (yDelta < 1) {
            return;
        }
        lastFrameTime = System.currentTimeMillis();
        List<FloatingHeart> toRemove = new ArrayList<>();
        for (FloatingHeart heart : hearts) {
            boolean updated = moveHeart(heart, yDelta);
            if (!updated) {
                toRemove.add(heart);
            }
        }
        if (!toRemove.isEmpty()) {
            hearts.removeAll(toRemove);
        }
    }

    /**
     * Updates a position of a single heart.
     *
     * @param heart  - heart to update
     * @param yDelta - y position change of the heart
     * @return true if heart was updated, false otherwise; false if heart has completed its animation
     */
    private boolean moveHeart(FloatingHeart heart, float yDelta) {
        List<Point> path = heart.path;
        Point position = heart.position;
        position.y += (int) yDelta;
        if (position.y >= 0) {
            for (int i = 1; i < path.size(); ++i) {
                int fromY = path.get(i - 1).y;
                int toY = path.get(i).y;

                if (position.y >= fromY && position.y <= toY) {
                    int fromX = path.get(i - 1).x;
                    int toX = path.get(i).x;
                    float linearEffect = 0.5f;
                    // Each frame x moves halfway toward the path's interpolated x, which smooths
                    // the turns at path points.
                    position.x = (int) (position.x * linearEffect +
                            (fromX + (toX - fromX) * (position.y - fromY) / (toY - fromY)) * (1 - linearEffect));
                    return true;
                }
            }
        } else {
            // Hearts below the start line are still waiting, so they are kept.
            return true;
        }
        // The heart is above the last path point, so it is removed.
        return false;
    }

    /**
     * Gets currently matching rotation (angle) for a given floating heart object (point on the path).
     *
     * @param heart - floating heart to get rotation for
     * @return floating rotation, in degrees
     */
    private float getRotation(FloatingHeart heart) {
        List<Point> path = heart.path;
        List<Float> rotationList = heart.rotations;
        Point position = heart.position;
        for (int i = 1; i < path.size(); ++i) {
            int fromY = path.get(i - 1).y;
            int toY = path.get(i).y;

            if (position.y >= fromY && position.y <= toY) {
                float fromRotation = rotationList.get(i - 1);
                float toRotation = rotationList.get(i);
                // rotations must have the same length as path, because both are indexed by the
                // same segment.
                return fromRotation + (toRotation - fromRotation) * (position.y - fromY) / (float) (toY - fromY);
            }
        }
        return 0;
    }

    /**
     * Gets matching alpha value for a given y position.
     *
     * @param y - vertical position to get alpha from
     * @return alpha value for the given vertical position from 0 to 255
     */
    private int getAlpha(int y) {
        // Alpha is fully opaque up to half height, then fades linearly to 0 at full height. For
        // example, with 1000 px, y=750 gives 127.
        float critical = maxVerticalDistance / 2;
        if (y < critical) {
            return 255;
        }
        float alpha = 1 - ((float) y - critical) / critical;
        alpha = alpha < 0 ? 0 : alpha > 1 ? 1 : alpha;
        return (int) (alpha * 255);
    }

    /**
     * Gets matching scale value for a given y position.
     *
     * @param y - vertical position to get scale from
     * @return scale value for the given vertical position from 0.6 to 1.0
     */
    private float getScale(int y) {
        // Size shrinks as the heart rises, clamped to 0.6..1. For example, with 1000 px, y=200
        // gives 0.8, and y≥400 gives 0.6.
        float scale = 1 - ((float) y) / maxVerticalDistance;
        float lower = 0.6f;
        scale = scale < lower ? lower : scale > 1 ? 1 : scale;
        return scale;
    }

    /**
     * Initializes paint, matrix, base poz and created bitmap from drawable. Called lazily.
     */
    private void initialize() {
        if (heartBitmap == null) {
            heartBitmap = UiHelper.drawableToBitmap(getContext(), R.drawable.ic_fan_heart);
        }
        hearts.clear();
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        // By default the heart is centered on the screen. A nonzero rightMargin instead puts the
        // heart's right edge that far from the screen's right.
        baseX = AppUtils.getScreenSize(getContext()).x / 2 - heartBitmap.getWidth() / 2;

        if (rightMargin != 0) {
            baseX = AppUtils.getScreenSize(getContext()).x - rightMargin - heartBitmap.getWidth();
        }
        heartSpacing = getResources().getDimensionPixelSize(R.dimen.dp_ten);
    }

    /**
     * Creates a floating path for a fan heart.
     *
     * @param courseSharpness - course sharpness of the path; specifies how "bent" and dynamic the path will be
     * @return generated path
     */
    private List<Point> createPath(int courseSharpness) {
        List<Point> result = new ArrayList<>();
        // Sharpness 0, 1 or 2 shifts the start by -1, 0 or +1 spacing.
        int x = baseX + (courseSharpness - 1) * heartSpacing;

        int criticalY = maxVerticalDistance / 2;
        int currentY = -criticalY;
        float offsetCorrect = (courseSharpness - 1) * 0.5f * heartSpacing / (pointCount - 1);

        float randomOffset = ((float) (Math.random() - 0.5f)) * heartSpacing * 1.5f;
        float facKy = (float) Math.random() * maxVerticalDistance;
        // This produces points at y = 0, maxVerticalDistance/2 and 2*(maxVerticalDistance/2). x
        // drifts cumulatively, and below the random height facKy the random drift is scaled down.
        for (int i = 0; i < 3; ++i) {
            currentY += criticalY;
            if (currentY < facKy) {
                x += (int) (i * offsetCorrect + randomOffset * currentY / (1 + facKy));
            } else {
                x += (int) (i * offsetCorrect + randomOffset);
            }
            result.add(new Point(x, currentY));
        }
        return result;
    }

    /**
     * Creates a list of rotations (in degrees) for the fan heart path.
     *
     * @return list of rotations for the fan heart path
     */
    private List<Float> createRotations() {
        List<Float> rotations = new ArrayList<>();
        rotations.add(0f);
        float angle;
        // The first angle is 0, the second is within ±22.5°, and the third within ±45°.
        for (int i = 1; i < pointCount; ++i) {
            angle = 90f * (float) (Math.random() - 0.5f);
            if (i == 1) {
                angle /= 2f;
            }
            rotations.add(angle);
        }
        return rotations;
    }

    private static class FloatingHeart {
        public final Point position;
        public final List<Point> path;
        public final List<Float> rotations;

        public FloatingHeart(Point position, List<Point> path, List<Float> rotations) {
            this.position = position;
            this.path = path;
            this.rotations = rotations;
        }
    }
}
