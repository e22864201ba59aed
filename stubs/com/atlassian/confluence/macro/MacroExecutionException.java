// Stand-in for Confluence's MacroExecutionException.
package com.atlassian.confluence.macro;

public class MacroExecutionException extends Exception {
}
