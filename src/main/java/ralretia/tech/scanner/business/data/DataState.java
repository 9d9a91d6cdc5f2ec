/*
 * Carries one step's result through an interactor flow. The subclass tags the phase, getData
 * returns the optional payload, and Error adds an int code; the single data field in the base
 * class serves all three.
 */
package ralretia.tech.scanner.business.data;

import androidx.annotation.Nullable;

/**
 * State of one interactor step: Loading, then Success or Error. Written in Java so that callers can
 * read {@code data} as a platform type (non-null inside a {@code when} without a Loading branch) and
 * build Success and Error with or without a value, a nullable one included.
 */
public abstract class DataState<T> {
    /**
     * Null for Loading, for Success() and for Error(code); it is set once in the constructor.
     */
    private final T data;

    /**
     * Package-private, so only types in this package can subclass DataState.
     */
    DataState(@Nullable T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public static final class Loading<T> extends DataState<T> {
        public Loading() {
            super(null);
        }
    }

    public static final class Success<T> extends DataState<T> {
        public Success() {
            super(null);
        }

        public Success(@Nullable T data) {
            super(data);
        }
    }

    public static final class Error<T> extends DataState<T> {
        /**
         * AddFolder, MoveFolder and the other steps here pass 0 for every failure.
         */
        private final int code;

        public Error(int code) {
            this(code, null);
        }

        public Error(int code, @Nullable T data) {
            super(data);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
