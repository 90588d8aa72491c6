/*
 * Runs shell commands by starting `su` or `sh` as a child process and writing each non-blank
 * command, then an exit command, to its standard input. It returns the exit code and, if
 * requested, the captured output and error text. Every public run method and `isRootAvailable` go
 * through `execCommands`, which is the one place a process is started. Standard output is read on
 * the calling thread while standard error is read on a second thread, so the call blocks until the
 * shell ends. Any exception is logged and gives exit code -1.
 */
package com.telmerex.library.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Shell工具类
 */
public final class ShellUtil {
    // commands
    private static final String LINE_SEPARATOR = "\n";
    /**
     * Written after the commands so the shell ends; reading its output to the end only finishes
     * once the shell exits.
     */
    private static final String COMMAND_EXIT = "exit" + LINE_SEPARATOR;
    private static final String SU = "su";
    private static final String SHELL = "sh";

    // constructors
    private ShellUtil() {
    }

    /**
     * 运行一个Shell命令组
     *
     * @param commands 命令数组
     * @param isRoot   是否root权限
     * @return 运行结果
     */
    public static CommandResult runCommands(final String[] commands, final boolean isRoot) {
        return execCommands(commands, isRoot, true);
    }

    /**
     * 运行一个Shell命令
     *
     * @param command Shell命令
     * @param isRoot   是否root权限
     * @return 运行结果
     */
    public static CommandResult runCommand(final String command, final boolean isRoot) {
        return execCommands(new String[]{command}, isRoot, true);
    }

    /**
     * 运行一个Shell命令
     *
     * @param command    Shell命令
     * @param isRoot     是否root权限
     * @param isNeedResultMsg 是否需要结果信息
     * @return 运行结果
     */
    public static CommandResult runCommandWithOptions(final String command, final boolean isRoot,
                                                      final boolean isNeedResultMsg) {
        return execCommands(new String[]{command}, isRoot, isNeedResultMsg);
    }

    /**
     * 运行一个Shell命令组，空白命令会被跳过
     *
     * @param commands        命令数组
     * @param isRoot          是否root权限
     * @param isNeedResultMsg 是否需要结果信息
     * @return 运行结果
     */
    public static CommandResult execCommands(final String[] commands, final boolean isRoot, final boolean isNeedResultMsg) {
        // A null or empty array starts no process and returns -1 with null messages.
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, null);
        }
        // Stays -1 if anything throws before `waitFor` returns.
        int result = -1;
        Process process = null;
        InputStream successInput = null;
        InputStream errorInput = null;
        OutputStream os = null;
        String successMessage = null;
        String errorMessage = null;

        try {
            // The started program reads the commands line by line from its standard input.
            process = Runtime.getRuntime().exec(isRoot ? SU : SHELL);
            os = process.getOutputStream();
            for (String command : commands) {
                // Blank covers null, empty, whitespace-only and the literal text "null", as
                // `StringUtil.isBlankOrNull` decides.
                if (StringUtil.isBlankOrNull(command)) {
                    continue;
                }
                os.write(command.getBytes());
                os.write(LINE_SEPARATOR.getBytes());
                os.flush();
            }
            os.write(COMMAND_EXIT.getBytes());
            os.flush();
            // Output is drained while the process runs, but kept only when asked for; otherwise
            // both messages stay null.
            successInput = process.getInputStream();
            errorInput = process.getErrorStream();
            final InputStream errorStream = errorInput;
            // Standard error is drained on its own thread so that a full error pipe cannot stall
            // the process while this thread is still reading standard output.
            FutureTask<String> errorTask = new FutureTask<String>(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return IOUtil.readString(errorStream);
                }
            });
            new Thread(errorTask).start();
            String output = IOUtil.readString(successInput);
            // Blocks until standard error reaches its end; a failure in the reader comes out here
            // as an exception and is handled by the catch below.
            String error = errorTask.get();
            // Called only after both streams are fully read, so the exit code is that of a shell
            // that has already finished writing.
            result = process.waitFor();
            if (isNeedResultMsg) {
                successMessage = output;
                errorMessage = error;
            }
        } catch (Exception e) {
            LogUtil.warnTrace(e);
        } finally {
            IOUtil.closeQuietly(os);
            IOUtil.closeQuietly(successInput);
            IOUtil.closeQuietly(errorInput);
        }
        return new CommandResult(result, successMessage, errorMessage);
    }

    /**
     * 判断root权限是否可用
     *
     * @return <code>true</code> 可用，<code>false</code> 不可用
     */
    public static boolean isRootAvailable() {
        // True only when `su` could be started and the echo exited with 0; if `su` cannot be
        // started, the result is -1 and this returns false.
        CommandResult commandResult = runCommand("echo root", true);
        return commandResult.exitCode == 0;
    }

    /**
     * Shell运行结果
     */
    public static class CommandResult {

        /**
         * Exit value of the shell, or -1 when no process ran or an exception occurred.
         */
        public final int exitCode;            //运行结果
        /**
         * Null when the caller passed `isNeedResultMsg` false or the run failed.
         */
        public final String successMessage;    // success message
        public final String errorMessage;    // error message

        public CommandResult(int exitCode, String successMessage, String errorMessage) {
            this.exitCode = exitCode;
            this.successMessage = successMessage;
            this.errorMessage = errorMessage;
        }
    }
}
