/*
 * Choice entry whose identity is its value alone; equals and hashCode ignore the name.
 */
package com.velrimex.widget.model;

import java.util.Objects;

/**
 * 单选项：显示名称与对应的值，按值判断相等
 */
public class ChoiceMenuItem<T> {

  private final String name;
  private final T value;

  public ChoiceMenuItem(String name, T value) {
    this.name = name;
    this.value = value;
  }

  /** 仅用于按值查找 */
  public ChoiceMenuItem(T value) {
    this(null, value);
  }

  public String getName() {
    return name;
  }

  public T getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    // Items with value 1 and names "A" and "B" are equal, and two items with null values are also
    // equal.
    return o instanceof ChoiceMenuItem && Objects.equals(value, ((ChoiceMenuItem<?>) o).value);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }

}
