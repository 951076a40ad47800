package com.daltaro.model.registration;

import com.daltaro.model.Background;
import com.daltaro.model.Component;
import com.daltaro.model.Screen;

import java.util.List;

/**
 * The login and registration flow: its entry (landing) and loading screens, the registration
 * steps in order (each a Screen whose handler is the step's fragment) and the sign-in options.
 */
public class LoginAndRegistration extends Component
{
	private static final long serialVersionUID = 1840480554592775132L;

	private Landing landing;
	private Loading loading;
	private List<Screen> registration;
	private List<String> signInOptions;
	private Background background;

	public Landing getLanding()
	{
		return landing;
	}

	public Loading getLoading()
	{
		return loading;
	}

	public List<Screen> getRegistration()
	{
		return registration;
	}

	public List<String> getSignInOptions()
	{
		return signInOptions;
	}

	public Background getBackground()
	{
		return background;
	}
}
