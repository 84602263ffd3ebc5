package app.model

/** Posted whenever the user logs in or out; read the state from UserManager. */
class LoginStateEvent
