package com.mivetro.utilities.resources;

public class LoadError extends Exception {
    public enum Kind { HttpStatus, Transfer }

    public final Kind kind;

    public LoadError(Kind kind, String message) {
        super(message);
        this.kind = kind;
    }
}
