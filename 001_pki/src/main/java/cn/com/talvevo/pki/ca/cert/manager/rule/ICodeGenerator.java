/*
 * Contract for objects that return a generated code string from generate.
 */
package cn.com.talvevo.pki.ca.cert.manager.rule;

public interface ICodeGenerator {
    public String generate();
}
