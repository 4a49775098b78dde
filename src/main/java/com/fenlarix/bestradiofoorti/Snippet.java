/*
 * Holds an empty entry point that does nothing when run.
 */
package com.fenlarix.bestradiofoorti;

public class Snippet {
public static void main(String[] args) {

}


}
