package com.fenreren.giml.model.exception;

/**
 * Base of the exceptions thrown while building a GIML document model.
 */
public class GIMLModelException extends Exception {
  private static final long serialVersionUID = 1L;

  public GIMLModelException(String pMessage) {
    super(pMessage);
  }
}
