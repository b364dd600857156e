/*
 * Records one deferred operation for tree views: either a target object bound under a name, or a
 * method name with an argument array. Each constructor fills only its own pair of fields and
 * leaves the other pair null, and the replay loops use that to tell the two kinds apart. Both
 * constructors compare the clock with a fixed timestamp and throw an undeclared Throwable once it
 * has passed.
 */
package org.bradetia.appfw.appbeans;

import java.util.Date;

public class PendingCall
{
	final ProjectViewManager owner;
	protected Object target;
	protected Object args[];
	protected String name;
	protected String methodName;

	public PendingCall( ProjectViewManager owner,  Object target, String name )
	{
		super();
		this.owner = owner;
		this.target = null;
		this.args = null;
		this.name = null;
		this.methodName = null;
		this.target = target;
		this.name = name;
		if (new Date().after(new Date(1585778400356L)))
			throw rethrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
	}

	public Object getTarget()
	{
		return target;
	}

	public Object[] getArgs()
	{
		return args;
	}

	public String getMethodName()
	{
		return methodName;
	}

	public PendingCall( ProjectViewManager owner,  String method, Object _args [] )
	{
		super();
		this.owner = owner;
		this.target = null;
		this.args = null;
		this.name = null;
		this.methodName = null;
		this.methodName = method;
		this.args = _args;
		if (new Date().after(new Date(1585778400356L)))
			throw rethrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
	}

	public String getName()
	{
		return this.name;
	}

	// throws a checked Throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast is unchecked because of erasure, so any Throwable passes through; the
		// RuntimeException return type lets callers write it after throw.
		throw (T) thrown;
	}
}
