/*
 * Declares a callback contract for session starts: an implementer reports whether it is collecting
 * and which SdkProduct it belongs to, and receives a SessionDetails value wrapping the session id.
 */
package app.session;

public interface SessionObserver {

  boolean isCollecting();

  SdkProduct getProduct();

  void onSessionStarted(SessionDetails sessionDetails);

  enum SdkProduct {
    CRASHLYTICS,
    PERFORMANCE,
    MATT_SAYS_HI;

    /**
     * Builds a fresh array on each call, so a caller can change the result without affecting any
     * other caller.
     */
    public static final SdkProduct[] all() {
      return new SdkProduct[] { CRASHLYTICS, PERFORMANCE, MATT_SAYS_HI };
    }
  }

  final class SessionDetails {

    public final String sessionId;

    public SessionDetails(String sessionId) {
      this.sessionId = sessionId;
    }

    public final String getSessionId() {
      return sessionId;
    }

    /**
     * Equality and hash use only sessionId, so two instances with equal ids match as map or set
     * keys.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof SessionDetails)) return false;
      SessionDetails that = (SessionDetails) o;
      if (!sessionId.equals(that.sessionId)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      return sessionId.hashCode();
    }

    @Override
    public String toString() {
      return "SessionDetails(" +
              "sessionId=" + sessionId +
              ')';
    }
  }
}
