/*
 * Standalone entry point whose only action is to print a fixed greeting to standard output.
 */
package cn.com.talvevo.pki.km;

/**
 * Hello world!
 *
 */
public class App 
{
    public static void main( String[] args )
    {
        System.out.println( "Hello World!" );
    }
}
