/*
 * Abstract base type; extending it makes any subclass Java-serializable.
 */
package com.belmenex.yellowhat.main.unit;

import java.io.Serializable;

public abstract class Entity implements Serializable{

}
