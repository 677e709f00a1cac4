// Stand-in for Baidu's location result callback.
package com.baidu.location;

public interface ReceiveListener {
    // Gets the location as JSON text: content.point (x longitude, y latitude) and content.addr.
    void onReceive(String location);
}
