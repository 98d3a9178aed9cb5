% Backward rules of the logic scattering agents: they solve no goals by backward reasoning; the
% moves come from the forward rules (scattering-fr.pl).
