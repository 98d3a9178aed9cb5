package api;

/**
 * The framework's parameters (AvgDelay, MaxTime, Rounds, ShowRounds, Verbosity, ...).
 */
public class Param extends cf.common.Param {
}
