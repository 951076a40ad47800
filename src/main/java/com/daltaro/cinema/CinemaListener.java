package com.daltaro.cinema;

import com.daltaro.model.Tracking;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.User;

/**
 * What a cinema row reports back to the screen: a content view, a tap on the author and a share.
 * CinemaPresenter implements it and is handed to every row it creates.
 */
public interface CinemaListener {

    void trackContentView(Content content);

    void onUserClicked(User user);

    void trackShare(Tracking tracking);
}
