/*
 * Declares an empty final class with no fields or methods.
 */
package com.mellano.voicerec.evanintern;

public final class EmptyHolder {
}
