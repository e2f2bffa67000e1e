/*
 * Declares storage for a session's server id, time and update time, with a clear operation.
 */
package conn;

public interface SessionStorage {

    void setServerId(long serverId);

    void setTime(int time);

    int getTime();

    void setUpdateTime(long updateTime);

    long getUpdateTime();

    long getServerId();

    void clear();

}
