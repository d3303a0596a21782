package cn.com.talvevo.pki.ca.cert.manager.rule.impl;

import cn.com.talvevo.pki.ca.cert.manager.rule.ICodeGenerator;

import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Produces random codes of a fixed length by drawing each character independently and uniformly
 * from a caller-supplied alphabet with a shared SecureRandom. Length and alphabet are fixed at
 * construction.
 */
public class AuthCodeGenerator implements ICodeGenerator {
    private static final Logger log = LoggerFactory
            .getLogger(AuthCodeGenerator.class);
    /**
     * Static, so all instances draw from one generator.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private int length;
    /**
     * Kept by reference, not copied; a character that appears twice in it is twice as likely to be
     * drawn.
     */
    private char[] source;

    public AuthCodeGenerator(int length, char[] source) {
        if (length < 1)
            throw new IllegalArgumentException(
                    "argument length should be a positive integer");
        // Requires at least two characters; a null source throws NullPointerException here.
        if (source.length < 2)
            throw new IllegalArgumentException(
                    "argument source should have more than 2 chars");

        this.length = length;
        this.source = source;
    }

    public String generate() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        StringBuffer stBuffer = new StringBuffer();
        for (int i = 0; i < this.length; i++) {
            int r = RANDOM.nextInt(source.length);
            stBuffer.append(source[r]);
        }
        String returnString = stBuffer.toString();
        long endTime = System.currentTimeMillis() - beginTime;
        // the generated code is a secret and is not written to the log
        log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                .append(" OUTPARAM:String=****").toString());
        return returnString;
    }
}
