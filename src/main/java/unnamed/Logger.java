/*
 * Prints tagged messages to standard output, filtered by a minimum level: 0 is trace, 1 is warn
 * and 2 is error.
 */
package unnamed;

public final class Logger {
    /**
     * At 3 this is above every level the public methods pass, so write prints nothing.
     */
    private static int minLevel = 3;

    public static void trace(String message) {
        write(0, message);
    }

    public static void warn(String message) {
        write(1, message);
    }

    public static void error(Exception error, String message) {
        write(2, message);
        write(2, error.getMessage());
        // The stack trace is printed even when the level filter drops the messages.
        error.printStackTrace();
    }

    private static void write(int level, String message) {
        if (level >= minLevel) {
            System.out.print('[');
            if (level == 0) {
                System.out.print("trace");
            } else if (level == 1) {
                System.out.print("warn");
            } else if (level == 2) {
                System.out.print("error");
            }
            System.out.print(']');
            System.out.print(' ');
            System.out.print(message);
            System.out.println();
        }
    }
}
