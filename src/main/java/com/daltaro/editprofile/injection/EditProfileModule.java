package com.daltaro.editprofile.injection;

import com.daltaro.editprofile.EditProfileActivity;
import com.daltaro.editprofile.view.EditProfileView;

public class EditProfileModule {
    /**
     * The activity itself is the view, so both bindings resolve to one object.
     */
    EditProfileView provideView(EditProfileActivity activity) {
        return activity;
    }

    c.c.b.a_2 providePresenter() {
        return new c.c.b.a_2();
    }
}
