package com.selsatec.epc.common.util;

import java.lang.reflect.Method;

/**
 * Calls methods by reflection, including ones that are not public.
 */
public class ReflectHelper
{
	/**
	 * Calls methodName(paramTypes) declared in clazz on target with args and returns its result.
	 *
	 * @param makeAccessible true to call it even when it is protected or private
	 * @throws IllegalStateException when the method cannot be found or called, or throws
	 */
	public static Object invokeMethod(Class<?> clazz, Object target, String methodName, Class<?>[] paramTypes
			, Object[] args, boolean makeAccessible)
	{
		try
		{
			Method m = clazz.getDeclaredMethod(methodName, paramTypes);
			if (makeAccessible)
				m.setAccessible(true);
			return m.invoke(target, args);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("cannot call " + clazz.getName() + "." + methodName, e);
		}
	}
}
