package stub.server;
class ShowApi { static void register(BackendServer s, State st) {} }
