package trace.context;

import java.util.logging.Level;
import java.util.logging.Logger;

import l8.k_2;
import l8.l_2;
import l8.q_2;

/**
 * Gateway for {@link k_2} management, backed by the OpenTelemetry context manager when it can be loaded.
 */
public class ContextManager {
  private static final Logger logger = Logger.getLogger(ContextManager.class.getName());
  /**
   * Chosen once at class load; every static method below goes through this single instance.
   */
  private static final l_2 manager = loadManager(l_2.class.getClassLoader());

  private ContextManager() {}


  private static l_2 loadManager(ClassLoader classLoader) {
    try {
      // initialize is true, so the class's static initialisers run during this lookup.
      Class<?> cls =
          Class.forName("io.opentelemetry.opencensusshim.OpenTelemetryContextManager", true, classLoader);
      // Only ClassNotFoundException selects the fallback; other exceptions are not caught here.
      return k8.a_2.a(cls, l_2.class);
    } catch (ClassNotFoundException e) {
      // Falls back to the built-in manager when the OpenTelemetry implementation cannot be loaded.
      logger.log(Level.FINE,
          "Couldn't load full implementation for OpenTelemetry context manager, "
              + "now loading original implementation.", e);
      return new DefaultContextManager();
    }
  }


  public static q_2 currentSpan(k_2 context) {
    return manager.b(context);
  }

  public static k_2 withSpan(k_2 context, q_2 span) {
    return manager.a(context, span);
  }

  public static k_2 currentContext() {
    return manager.c();
  }
}
