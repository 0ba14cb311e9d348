package android.util;

import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Objects;

/**
 * Network state of the video SDK: the active network's type and local address, built from a
 * NetworkInfo; DEFAULT stands for no connected network.
 */
public class NetworkState {

    /** No connected network. */
    public static final NetworkState DEFAULT = new NetworkState(-1, null, null);

    public final int type;
    public final InetAddress address;
    /** Extra data of the network handed on to the call engine as is; null when none. */
    public final byte[] bytes;

    public NetworkState(int type, InetAddress address, byte[] bytes) {
        this.type = type;
        this.address = address;
        this.bytes = bytes;
    }

    /** DEFAULT when there is no connected network, else its ConnectivityManager type and a local address. */
    public static NetworkState from(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return DEFAULT;
        }
        return new NetworkState(info.getType(), localAddress(), null);
    }

    private static InetAddress localAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        return address;
                    }
                }
            }
        } catch (Exception e) {
            Log.w("NetworkState", "no local address", e);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NetworkState)) {
            return false;
        }
        NetworkState that = (NetworkState) o;
        return type == that.type && Objects.equals(address, that.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, address);
    }

    @Override
    public String toString() {
        return "NetworkState{type=" + type + ", address=" + (address == null ? null : address.getHostAddress()) + '}';
    }
}
