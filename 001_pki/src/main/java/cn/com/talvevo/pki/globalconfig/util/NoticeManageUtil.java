/*
 * Saves a copy of a client's session attributes, keyed by the client's remote address, so they can
 * later be written into whatever session that client then has. setChangeSession(true) copies the
 * current session's attributes into a per-address map and flags the address. reverse asks
 * isChangeSession whether a restore is due, copies the saved attributes into the request's current
 * session, and then clears both entries. Both static concurrent maps are shared by all requests,
 * so clients reaching the server from the same address share one saved copy and one flag.
 */
package cn.com.talvevo.pki.globalconfig.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoticeManageUtil {
    private static final Logger logger = LoggerFactory
            .getLogger(NoticeManageUtil.class);

    /**
     * Saved attributes per remote address; an entry exists only between a setChangeSession(true)
     * call and the next setChangeSession(false) for that address.
     */
    private static Map<String, Map<String, Object>> sessionMap = new ConcurrentHashMap<>();
    /**
     * Restore flag per remote address; only true is ever stored, and a missing entry means nothing
     * is waiting to be restored.
     */
    private static Map<String, Boolean> changeSessionMap = new ConcurrentHashMap<>();

    /**
     * 判断session是否改变
     *
     * @param request
     * @return
     */
    public static boolean isChangeSession(HttpServletRequest request) {
        long beginTime = System.currentTimeMillis();
        logger.info(new StringBuilder(
                "BEGIN INPARAM:HttpServletRequest request=").append(request)
                        .toString());
        // 如果sessionMap中没有改变后的session，可能还没有登陆成功。 还是用改变前的session
        HttpSession session = request.getSession();
        // When the current session already holds "operator", the method returns false whatever the
        // flag says, so reverse leaves that session untouched.
        if (session.getAttribute("operator") == null) {
            Boolean bl = changeSessionMap.get(request.getRemoteAddr());
            // A missing entry is read as false, so an address that was never flagged needs no
            // restore.
            boolean returnboolean = bl == null ? false : bl;
            long endTime = (System.currentTimeMillis() - beginTime);
            logger.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append("  ").toString());
            return returnboolean;
        }
        long endTime = (System.currentTimeMillis() - beginTime);
        logger.info(new StringBuilder("END TOTALTIME:").append(endTime)
                .append("  ").toString());
        return false;

    }

    /**
     * 设置session状态
     *
     * @param changeSession
     * @param request
     */
    public static void setChangeSession(boolean changeSession,
            HttpServletRequest request) {
        long beginTime = System.currentTimeMillis();
        logger.info(new StringBuilder("BEGIN INPARAM:")
                .append("boolean changeSession=").append(changeSession)
                .append(", HttpServletRequest request=").append(request)
                .toString());
        if (logger.isInfoEnabled()) {
            logger.info("enter set change session");
        }
        if (changeSession) {
            // getSession() creates a session if there is none, so the saved map may be empty; a
            // second true call for the same address replaces the earlier copy.
            sessionMap.put(request.getRemoteAddr(),
                    getSessionMap(request.getSession()));
            changeSessionMap.put(request.getRemoteAddr(), changeSession);
        } else {
            // Both maps are cleared together so the flag and the saved copy stay in step.
            sessionMap.remove(request.getRemoteAddr());
            changeSessionMap.remove(request.getRemoteAddr());
        }
        long endTime = (System.currentTimeMillis() - beginTime);
        logger.info(new StringBuilder("END TOTALTIME:").append(endTime)
                .append("  ").toString());
    }

    /**
     * 还原session
     *
     * @param request
     */
    public static void reverse(HttpServletRequest request) {
        long beginTime = System.currentTimeMillis();
        logger.info(new StringBuilder(
                "BEGIN INPARAM:HttpServletRequest request=").append(request)
                        .toString());
        // 如果改变过，还原
        if (isChangeSession(request)) {
            // The attributes are copied before the entries are cleared; the catch clears them too,
            // so a copy that fails is not tried again on every request.
            try {
                convert(request.getSession(),
                        sessionMap.get(request.getRemoteAddr()));
                setChangeSession(false, request);
            } catch (Throwable e) {
                logger.error("error reverse session", e);
                setChangeSession(false, request);
            }
        }
        long endTime = (System.currentTimeMillis() - beginTime);
        logger.info(new StringBuilder("END TOTALTIME:").append(endTime)
                .append("  ").toString());
    }

    /**
     * 转换session
     *
     * @param newSession
     * @param oldSession
     */
    private static void convert(HttpSession newSession,
            Map<String, Object> oldSession) {
        // A null map, for example when another request has already cleared the entry, leaves the
        // session unchanged.
        if (newSession == null || oldSession == null) {
            return;
        }
        // Saved values replace attributes with the same name, and attributes absent from the saved
        // copy stay in the session.
        for (String key : oldSession.keySet()) {
            newSession.setAttribute(key, oldSession.get(key));
        }
    }

    /**
     * 将session放入map
     *
     * @param session
     * @return
     */
    private static Map<String, Object> getSessionMap(HttpSession session) {
        long beginTime = System.currentTimeMillis();
        logger.info(new StringBuilder("BEGIN INPARAM:HttpSession session=")
                .append(session).toString());
        // A null session yields null, which convert treats as nothing to restore.
        Map<String, Object> map = null;
        if (session != null) {
            map = new HashMap<>();
            Enumeration e = session.getAttributeNames();
            String key;
            while (e.hasMoreElements()) {
                // Attribute names are cast to String because the enumeration is raw.
                key = (String) e.nextElement();
                map.put(key, session.getAttribute(key));
            }
        }
        long endTime = (System.currentTimeMillis() - beginTime);
        logger.info(new StringBuilder("END TOTALTIME:").append(endTime)
                .append("  ").toString());
        return map;
    }

}
