/*
 * Status values for a CA organization: HOLD when it is suspended, USING when it is in use.
 */
package cn.com.talvevo.pki.km.caorg;

public class CAOrgConstants {
  public final static String STATUS_HOLD="HOLD";//挂起
  public final static String STATUS_USING="USING";//使用中
}
