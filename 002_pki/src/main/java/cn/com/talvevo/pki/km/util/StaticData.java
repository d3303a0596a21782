/*
 * Holds the symmetric algorithm name as mutable state on one lazily created, process-wide
 * instance. A value set through setSymmAlg is seen by every later getInstance caller.
 */
package cn.com.talvevo.pki.km.util;

/**
 * 静态变量类
 */
public class StaticData {

  // 单例对象
  private static StaticData instance = null;
  // 对称算法
  private String symmAlg = null;

  // 构造子
  private StaticData() {
  }

  public static StaticData getInstance() {
    if (instance == null) {
      synchronized (StaticData.class) {
        if (instance == null) {
          instance = new StaticData();
        }
      }
    }
    return instance;
  }

    public String getSymmAlg() {
        return symmAlg;
    }

    public void setSymmAlg(String symmAlg) {
        this.symmAlg = symmAlg;
    }
}
