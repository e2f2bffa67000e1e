/*
 * Mutable holder of a session's status and server id, written directly or through setters.
 */
package conn;

public final class SessionState {
    public int status;
    public long serverId;

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
