package com.fenreren.giml.model.exception;

/**
 * Thrown when an element is not defined in the description schema.
 */
public class GIMLUnknownElementException extends GIMLModelException {
  private static final long serialVersionUID = 1L;

  public GIMLUnknownElementException(String pMessage) {
    super(pMessage);
  }
}
