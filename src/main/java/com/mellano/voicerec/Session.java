package com.mellano.voicerec;

/**
 * A running conversation: follow-up listening continues while it is open.
 */
class Session
{
	private final String token = Long.toString(System.currentTimeMillis());
	long lastUpdate = System.currentTimeMillis();
	boolean closed;

	String getToken()
	{
		return token;
	}

	void update()
	{
		lastUpdate = System.currentTimeMillis();
	}

	void close()
	{
		closed = true;
	}
}
