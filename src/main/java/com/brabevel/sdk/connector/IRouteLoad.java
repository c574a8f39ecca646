/*
 * Single callback that receives plugin objects keyed by string.
 */
package com.brabevel.sdk.connector;

import java.util.HashMap;

public interface IRouteLoad {

    void onInitStatistics(HashMap<String, Object> plugins);
}
