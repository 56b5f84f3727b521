package route;

import bb.n_2;

import java.net.InetAddress;

/**
 * The route a message gets sent along.
 */
public interface RouteInfo  {

    /**
     * Obtains the target host for this route.
     *
     * @return the target host
     */
    n_2 getTargetHost();

    /**
     * Obtains the local address to connect from.
     *
     * @return the local address to use, or <code>null</code> for the default
     */
    InetAddress getLocalAddress();

    /**
     * Obtains the number of "hops" in this route.
     *
     * @return  the number of hops in this route
     */
    int getHopCount();


    /**
     * Obtains the target of a hop in this route.
     * Hops are counted from 0.
     *
     * @param hop       index of the hop for which to get the target, 0-based
     *
     * @return  the target of the given hop
     */
    n_2 getHopTarget(int hop);


    /**
     * Obtains the proxy host for the first hop in this route.
     *
     * @return  the first proxy host
     */
    n_2 getProxyHost();


    /**
     * Obtains the tunnelled state of this route.
     *
     * @return  {@code true} if the route is tunnelled,
     *          {@code false} otherwise
     */
    boolean isTunnelled();


    /**
     * Indicates whether the route is layered.
     *
     * @return  {@code true} if the route is layered,
     *          {@code false} otherwise
     */
    boolean isLayered();

    /**
     * Indicates whether this route is secure.
     *
     * @return  {@code true} if secure, {@code false} otherwise
     */
    boolean isSecure();


    /**
     * The basic type of a route regarding the use of a tunnel.
     */
    enum TunnelType {

        /**
         * No method in this interface returns this type; a route reports its tunnel state through
         * isTunnelled().
         */
        PLAIN,
        TUNNELLED

    }


    /**
     * The type of layering used in a route.
     */
    enum LayerType {

        /**
         * The layered state of a route is read through isLayered(), not through this type.
         */
        PLAIN,
        LAYERED

    }

}
