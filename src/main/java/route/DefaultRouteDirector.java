package route;

import fc.a_2;

/**
 * Default implementation of a route director.
 * <p>
 * Compares a planned route with the route established so far
 * and decides on the next step to take.
 */
public class DefaultRouteDirector implements RouteDirector {

    @Override
    public int nextStep(RouteInfo plan, RouteInfo fact) {

        a_2.i(plan, "Planned route");

        int step;

        // A null or empty established route always gets the first step, whatever the plan holds.
        if ((fact == null) || (fact.getHopCount() < 1))
            step = firstStep(plan);
        else if (plan.getHopCount() > 1)
            step = matchMultiHop(plan, fact);
        else
            step = matchSingleHop(plan, fact);

        return step;
    }

    protected int matchSingleHop(RouteInfo plan, RouteInfo fact) {

        if (fact.getHopCount() > 1)
            return -1;
        if (!plan.getTargetHost().equals(fact.getTargetHost()))
            return -1;
        if (plan.isSecure() != fact.isSecure())
            return -1;
        if ((plan.getLocalAddress() != null) &&
                !plan.getLocalAddress().equals(fact.getLocalAddress()))
            return -1;

        // Looks like we are done.
        return 0;
    }

    protected int firstStep(RouteInfo plan) {

        return (plan.getHopCount() > 1) ? 2 : 1;
    }

    protected int matchMultiHop(RouteInfo plan, RouteInfo fact) {

        if (fact.getHopCount() <= 1)
            return -1;
        if (!plan.getTargetHost().equals(fact.getTargetHost()))
            return -1;

        final int phc = plan.getHopCount();
        final int fhc = fact.getHopCount();
        // The established route may never be longer than the plan; a plan of 3 hops against 4
        // established hops cannot be reached.
        if (phc < fhc)
            return -1;

        // Only the hops before the last established one are compared; with 3 established hops,
        // indexes 0 and 1 are checked.
        for (int i = 0; i < fhc - 1; i++) {
            // comparing the target hosts, not addresses
            if (!plan.getHopTarget(i).equals(fact.getHopTarget(i)))
                return -1;
        }

        // Extra planned hops are answered before the tunnel, layer and security checks, so those
        // checks only run when both routes have the same hop count.
        if (phc > fhc)
            return 4;
        if ((fact.isTunnelled() && !plan.isTunnelled()) ||
                fact.isLayered() && !plan.isLayered())
            return -1;
        if (plan.isTunnelled() && !fact.isTunnelled())
            return 3;
        if (plan.isLayered() && !fact.isLayered())
            return 5;
        if (plan.isSecure() != fact.isSecure())
            return -1;

        // Looks like we are done.
        return 0;
    }

}
