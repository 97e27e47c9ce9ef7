/*
 * Declares a command run against a View. Each command kind is an empty subclass of CommandBase
 * with no data, so a perform implementation can tell which command it received only from the
 * argument's class.
 */
package accessibility;

import android.view.View;

/**
 * 对View执行的命令及其参数
 */
public interface ViewCommand {
    boolean perform(View view, CommandBase arguments);

    abstract class CommandBase {
        public CommandBase() {
        }
    }

    public static final class ClickCommand extends CommandBase {
    }

    public static final class FocusCommand extends CommandBase {
    }

    public static final class ScrollCommand extends CommandBase {
    }

    public static final class SelectCommand extends CommandBase {
    }

    public static final class DismissCommand extends CommandBase {
    }

    public static final class CopyCommand extends CommandBase {
    }

    public static final class PasteCommand extends CommandBase {
    }
}
