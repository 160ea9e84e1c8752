// Stand-in for the jrummyapps animations library (not served by any registry): each technique is
// played by the served AndroidViewAnimations library's technique of the same name.
package com.jrummyapps.android.animations;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public enum Technique {
    FADE_IN(Techniques.FadeIn),
    LANDING(Techniques.Landing),
    SLIDE_IN_DOWN(Techniques.SlideInDown),
    SLIDE_IN_UP(Techniques.SlideInUp),
    SLIDE_OUT_DOWN(Techniques.SlideOutDown),
    SLIDE_OUT_UP(Techniques.SlideOutUp);

    private final Techniques techniques;

    Technique(Techniques techniques) {
        this.techniques = techniques;
    }

    public void playOn(View view) {
        YoYo.with(techniques).playOn(view);
    }
}
