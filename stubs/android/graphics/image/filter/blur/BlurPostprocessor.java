/*
 * Stand-in for the blur postprocessor library the app was built with (package
 * graphics.image.filter.blur), which no registry serves. It hands the work to Fresco's own
 * IterativeBoxBlurPostProcessor.
 */
package graphics.image.filter.blur;

import android.content.Context;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;

/**
 * Blurs the decoded bitmap in place with Fresco's iterative box blur: three passes of radius 25.
 */
public class BlurPostprocessor extends IterativeBoxBlurPostProcessor {
    private static final int RADIUS = 25;

    public BlurPostprocessor(Context context) {
        super(RADIUS);
    }

    @Override
    public String getName() {
        return getClass().getSimpleName() + "(radius=" + RADIUS + ")";
    }
}
