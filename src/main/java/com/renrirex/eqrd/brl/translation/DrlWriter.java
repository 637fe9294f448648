package com.renrirex.eqrd.brl.translation;

import com.renrirex.eqrd.brl.df.IRuleElement;

import java.io.PrintWriter;

@SuppressWarnings("unused")
public class DrlWriter {
  /**
   * This class never sets it. A subclass must assign it before any print, flush or close, or those
   * calls throw NullPointerException.
   */
  protected PrintWriter writer;

  public DrlWriter() {
  }

  public void close() {
    writer.close();
  }

  public void flush() {
    writer.flush();
  }

  protected void newLine() {
    println();
  }

  protected void println() {
    writer.print(System.getProperty("line.separator"));
  }

  protected void printSpace(int count) {
    for (int j = 0; j < count; ++j)
      print(' ');
  }

  protected void print(char c) {
    writer.print(c);
  }

  protected void print(String s) {
    writer.print(s);
  }

  protected boolean isPrintable(IRuleElement ele) {
    if (ele != null)
      return true;
    else
      return false;
  }
}
