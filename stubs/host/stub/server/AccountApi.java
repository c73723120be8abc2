package stub.server;
class AccountApi { static void register(BackendServer s, State st) {} }
