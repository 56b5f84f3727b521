package route;

/**
 * Helper class to interpret a planned {@link RouteInfo route}
 * in comparison to the {@link RouteInfo route} which has
 * already been established. The class decides about the
 * next step in establishing a {@link RouteInfo route}.
 */
public interface RouteDirector {

    /**
     * Determines the next step to take.
     *
     * @param plan  the planned route, never <code>null</code>
     * @param fact  the established route so far,
     *              or <code>null</code> if nothing is established
     *
     * @return  <code>-1</code> if the planned route cannot be established
     *          from the current one, <code>0</code> if it is already
     *          established, or a positive code for the next step to take
     */
    int nextStep(RouteInfo plan, RouteInfo fact);

}
