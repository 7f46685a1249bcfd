package br.com.elnevio.framework.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base for request and response payloads: each carries Token, and toString serializes the runtime
 * object's fields to JSON with Gson.
 */
public abstract class RequestDTO implements Serializable
{
	private static final long serialVersionUID = -1989315671788079874L;
	
	public String Token;

	@Override
	public String toString()
	{
		return new Gson().toJson(this);
	}
}
