% Backward rules of the sensor robots (lf.app.pn.sensorrobots), solved with the facts of the
% knowledge base. A deliver goal is met once its destination has the item (LogicApp posts
% delivered/5); the solution is posted as a deliver fact, which replaces the job's goals.

deliver(Ti,Ts,Nd,I,Who) :- delivered(Ti,Ts,Nd,I,Who).
