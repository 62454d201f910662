// Stand-in for CoverFlow (me.crosswall.lib:coverflow, not served): a ViewPager page transformer that
// shrinks the side pages and moves them by the pager margin and space size.
package me.crosswall.lib.coverflow;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class CoverFlow {

    public static class Builder {
        private ViewPager viewPager;
        private float scale = 0.3f;
        private float pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        /** How much a page shrinks per page away from the centre; 0 keeps every page full size. */
        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        /** Horizontal shift in px per page away from the centre. */
        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        /** Extra gap in px between a side page and the centre one. */
        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            viewPager.setPageTransformer(false, new Transformer(scale, pagerMargin, spaceSize));
            return new CoverFlow();
        }
    }

    static class Transformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.5f;
        private final float scale, pagerMargin, spaceSize;

        Transformer(float scale, float pagerMargin, float spaceSize) {
            this.scale = scale;
            this.pagerMargin = pagerMargin;
            this.spaceSize = spaceSize;
        }

        @Override
        public void transformPage(@NonNull View page, float position) {
            float away = Math.min(Math.abs(position), 1f);
            float s = Math.max(MIN_SCALE, 1f - away * scale);
            page.setScaleX(s);
            page.setScaleY(s);
            page.setTranslationX(position * pagerMargin + Math.signum(position) * away * spaceSize);
        }
    }
}
