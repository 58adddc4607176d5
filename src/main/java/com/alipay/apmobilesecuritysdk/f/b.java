package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

public final class b
{
  private static b a = new b();
  Thread b = null;
  LinkedList<Runnable> c = new LinkedList();

  public static b a()
  {
    return a;
  }

  // Queues the task and starts a worker thread when none is running.
  public final synchronized void a(Runnable paramRunnable)
  {
    this.c.add(paramRunnable);
    // A thread is started only while b is null, and nothing in this class resets it.
    if (this.b == null)
    {
      this.b = new Thread(new c(this));
      this.b.start();
    }
  }
}
