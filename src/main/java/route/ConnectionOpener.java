package route;

import bb.m_2;
import bb.n_2;
import bb.q_2;

import dc.f_2;

import route.b_2;

/**
 * Resolves a target host and request to a result within a context.
 */
public interface ConnectionOpener {

    /**
     * @param targetHost    the target host
     * @param req           the request
     * @param context       the execution context
     *
     * @return  the result for the given target
     *
     * @throws m_2  in case of a problem
     */
    b_2 open(n_2 targetHost, q_2 req, f_2 context)
            throws m_2;

}
