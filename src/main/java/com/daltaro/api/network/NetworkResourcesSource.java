/*
 * Reads the network resources from the init data held by the Model singleton.
 */
package com.daltaro.api.network;

import com.daltaro.model.Model;
import com.daltaro.model.festival.NetworkResources;

public class NetworkResourcesSource {

    NetworkResources loadNetworkResources() {
        return Model.getInstance().getInitData().getNetworkResources();
    }
}
