/*
 * A single Operator in a public static field, shared process-wide.
 */
package cn.com.talvevo.pki.ca.config.ucaselfbeans;

import cn.com.talvevo.pki.core.Operator;

public class OperatorBean {

    public static Operator operator = new Operator();

}
